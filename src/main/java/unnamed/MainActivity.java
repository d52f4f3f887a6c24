/*
 * onCreate must set MIDlet.a and the app folder first, because other code uses MIDlet.a as its
 * Android context and builds file paths from the folder. A GPS receiver, started only when a
 * source is configured, runs on its own thread and feeds both the auto track and the GPS screen.
 * onResume and onPause keep the main canvas's running flag in step with the activity.
 */
package unnamed;

import android.os.Bundle;

import javax.microedition.midlet.MIDlet;

/**
 * The start, launched by Android: it sets up the app's folder, the controller, the display and
 * the main screen (the canvas) with its commands, and shows the main screen.
 */
public class MainActivity extends AppContext implements CommandHandler {
    /**
     * Static, so onCommand compares against these same instances.
     */
    static final MenuCommand gpsCommand = new MenuCommand("GPS", 1, 2);
    static final MenuCommand licenseCommand = new MenuCommand("Lizenzen", 1, 3);
    GpsScreen gpsScreen;
    NmeaGps gps;
    Track autoTrack;

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        current = this;
        // Set before any screen is built, since ListScreen and the navigation classes use MIDlet.a
        // as their Android context.
        MIDlet.a = this;
        // LicenseDatabase builds its file names from this folder, so it is set before anything may
        // open a store.
        AppConfig.setFolder(getFilesDir().getPath());
        AppController.instance = new AppController(this);
        Ui.display = new Display(this);
        layerManager = new LayerManager("Touren");
        layerManager.addCommand(gpsCommand);
        layerManager.addCommand(licenseCommand);
        layerManager.addCommand(Dialogs.exitCommand);
        layerManager.setCommandHandler(this);
        Ui.getDisplay().setCurrent(layerManager);
        LicenseManager.getInstance().requestLicenseImport();
        gpsScreen = new CoordinatesScreen();
        // GPS starts only when the preference holds a non-empty source.
        String source = Preferences.getInstance().getValue("gps source");
        if (source != null && source.length() > 0) {
            startGps(source);
        }
    }

    /**
     * The receiver reads the GPS source; each fix goes to the auto track's recorder and the GPS screen,
     * which gets the receiver once it has a position (sentences without a fix come before the first).
     */
    private void startGps(String source) {
        autoTrack = Track.createAutoTrack();
        // The listener runs on the receiver's reading thread, not the UI thread; gps is assigned
        // before open starts that thread, so the field is set when the listener reads it.
        gps = new NmeaGps(() -> {
            if (autoTrack != null) {
                autoTrack.getRecorder().onMapEvent(new MapEvent(System.currentTimeMillis()), gps);
            }
            // The screen gets the receiver only after a first fix; the receiver keeps its last
            // position, so every later fix hands it over again.
            if (gps.getPosition() != null) {
                gpsScreen.setLocationSource(gps);
            }
        });
        gps.setDataSource(new NmeaFileSource(source));
        try {
            gps.open();
        } catch (Exception e) {
            Logger.error("GPS source " + source, e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        layerManager.running = true;
    }

    @Override
    protected void onPause() {
        layerManager.running = false;
        super.onPause();
    }

    /** The main screen's commands, one branch each. */
    @Override
    public void onCommand(MenuCommand command, BaseScreen screen) {
        // The screen argument is not consulted: a command is recognised by identity alone.
        if (command == Dialogs.exitCommand) {
            AppController.getInstance().exit(false);
        }
        else if (command == gpsCommand) {
            gpsScreen.setRunning(true);
            gpsScreen.refresh();
            Ui.getDisplay().setCurrent(gpsScreen);
        }
        else if (command == licenseCommand) {
            LicenseManager.getInstance().showLicenseDialog();
        }
    }
}
