/*
 * Calls setRunning(false) before returning to the main screen, and refresh runs the screen's run
 * method directly.
 */
package unnamed;

/** The app's GPS coordinates screen: the latest fix's rows; "Back" brings the main screen back. */
final class CoordinatesScreen extends GpsScreen {

    @Override
    public void hide() {
        setRunning(false);
        showInstead(Ui.getMainScreen().layerManager);
    }

    @Override
    public void refresh() {
        run();
    }
}
