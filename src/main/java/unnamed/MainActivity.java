package unnamed;

import android.os.Bundle;

import javax.microedition.midlet.MIDlet;

/**
 * The start, launched by Android: it sets up the app's folder, the controller, the display and
 * the main screen (the canvas) with its commands, and shows the main screen.
 */
public class MainActivity extends AppContext implements CommandHandler {
    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        current = this;
        MIDlet.a = this;
        AppConfig.setFolder(getFilesDir().getPath());
        AppController.instance = new AppController(this);
        Ui.display = new Display(this);
        layerManager = new LayerManager("Touren");
        layerManager.addCommand(Dialogs.exitCommand);
        layerManager.setCommandHandler(this);
        Ui.getDisplay().setCurrent(layerManager);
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
        if (command == Dialogs.exitCommand) {
            AppController.getInstance().exit(false);
        }
    }
}
