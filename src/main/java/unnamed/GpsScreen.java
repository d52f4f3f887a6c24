/*
 * Form that lists the latest GPS position, altitude, satellite count and accuracy as label/value
 * items. setLocationSource stores the source in a static field shared by every instance and posts
 * run to the display handler, which either updates the existing items or rebuilds them. Any
 * command, including Back, calls the subclass's hide.
 */
package unnamed;

public abstract class GpsScreen extends FormScreen implements CommandHandler, Runnable {
    private static LocationEvent locationSource;
    private static MenuCommand backCommand = new MenuCommand("Back", 2, 1);
    private static MenuCommand extraCommand = new MenuCommand("Tttt", 2, 1);
    private TextItem[] labels;
    private boolean running;

    public GpsScreen() {
        super("GPS Coordinates");
        addCommand(backCommand);
        setCommandHandler(this);
    }

    public void setRunning(final boolean running) {
        this.running = running;
    }

    public boolean isRunning() {
        return running;
    }

    @Override
    public abstract void hide();

    public void setLocationSource(final LocationEvent locationSource) {
        // Null sources are ignored, keeping the previous one.
        if (locationSource != null) {
            GpsScreen.locationSource = locationSource;
            Ui.getDisplay().handler.post(this);
        }
    }

    /**
     * Produces alternating label and value strings: the position text first, then altitude from
     * the given event, and satellites and accuracy from the static source.
     */
    private static String[] buildInfoLines(final LocationEvent locationEvent) {
        final GeoPoint g = locationEvent.getPosition();
        return Messages.combine(GpsScreen.locationSource.getPosition().toText(), new String[]{"H\u00f6he", g.getAltitude() + "m", "Sat.", "" + GpsScreen.locationSource.getSatelliteCount(), "Pr\u00e4zision", GpsScreen.locationSource.getAccuracy() + "m"});
    }

    @Override
    public void run() {
    	// run can be posted or called before any source has been set.
    	if (locationSource == null)
    		return;
        final LocationEvent locationEvent = locationSource;
        if (locationEvent != null) {
            final String[] lines = buildInfoLines(locationEvent);
            // Reuse the existing items when the number of label/value pairs is unchanged
            if (labels != null && labels.length == lines.length / 2) {
                for (int i = 0; i < labels.length; ++i) {
                    labels[i].setLabel(lines[i * 2 + 0]);
                    labels[i].setText(lines[i * 2 + 1]);
                }
            }
            else {
                // The count changed, so every item is removed and rebuilt; 10 strings give 5
                // items.
                labels = new TextItem[lines.length / 2];
                removeAllItems();
                for (int i = 0; i < labels.length; ++i) {
                    labels[i] = new TextItem(lines[i * 2 + 0], lines[i * 2 + 1]);
                    labels[i].setStyle(Ui.itemStyle);
                    append(labels[i]);
                }
            }
        }
    }

    public abstract void refresh();

    @Override
    public void onCommand(final MenuCommand command, final BaseScreen screen) {
        hide();
    }
}
