/*
 * Tests the dialog helpers against a started MainActivity. Each test finds views by their text,
 * clicks them and idles the main looper, then checks which screen Display shows and which commands
 * reached the handler. The handler only records commands in got, so a test can compare the whole
 * list in order. Timers are driven by idling the looper for a given time instead of waiting.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import wmdev.apps.navBrowser.NavBrowser;

@RunWith(AppTestRunner.class)
public class DialogsTest {
    MainActivity app;
    final List<MenuCommand> got = new ArrayList<>();
    final CommandHandler handler = (command, screen) -> got.add(command);

    @Before
    public void setUp() {
        app = MainActivityTest.start();
    }

    /** The view with this text on the Activity's window, or null. */
    View find(String text) {
        return MainActivityTest.find(app, text);
    }

    void press(String label) {
        // Click handlers may post work, so the looper is idled after each press before anything is
        // checked.
        find(label).performClick();
        ShadowLooper.idleMainLooper();
    }

    BaseScreen current() {
        return Ui.getDisplay().getCurrent();
    }

    @Test
    public void timedAlertGoesBackAfterTenSeconds() {
        Dialogs.showAlertTimed("Lizenz", "Lizenzen wurden gel\u00f6scht.");
        assertTrue(current() instanceof AlertScreen);
        assertNotNull(find("Lizenzen wurden gel\u00f6scht."));
        // Nine seconds in, the alert still shows; at ten seconds the layer manager is current
        // again.
        ShadowLooper.idleMainLooper(9, TimeUnit.SECONDS);
        assertNotSame(app.layerManager, current());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertSame(app.layerManager, current());
        Dialogs.showLogoAlert("Hallo", "Logo");
        press("OK");
        assertSame(app.layerManager, current());
    }

    @Test
    public void formDialogGoesBackOrExits() {
        FormScreen form = new FormScreen("Form");
        Ui.getDisplay().setCurrent(form);
        Dialogs.showDialog("Fehler", "Text");
        press("Zur\u00fcck");
        assertSame(form, current());
        Dialogs.showDialog("Fehler", "Text");
        // With no controller instance, Exit clears the static instance set below and finishes the
        // activity.
        AppController.instance = null;
        NavBrowser.instance = new NavBrowser(app);
        press("Exit");
        assertNull(NavBrowser.instance);
        assertTrue(app.isFinishing());
    }

    @Test
    public void formsAndAlertsHandTheirCommands() {
        Dialogs.showYesNoForm("Frage", "Weiter?", handler);
        press("Ja");
        assertTrue(current() instanceof FormScreen);
        FormScreen form = (FormScreen) current();
        Dialogs.showConfirmAlert("Frage", "Lizenz holen?", handler);
        // Nein closes the alert and returns to the form that Ja left shown.
        press("Nein");
        assertSame(form, current());
        Dialogs.showCommandAlert("Info", "Text", new MenuCommand[]{Dialogs.helpCommand}, handler);
        press("Hilfe");
        // Each press handed its command to the handler in turn: yes, then no, then help.
        assertEquals(List.of(Dialogs.yesCommand, Dialogs.noCommand, Dialogs.helpCommand), got);
        Dialogs.showInfoForm("Info", "Text", null);
        press("OK");
        assertSame(app.layerManager, current());
    }

    @Test
    public void itemsFormTakesInputAndScreensComeBack() {
        BaseScreen saved = Screens.getInstance().currentState();
        TextInput input = new TextInput("Lizenzeingabe ", "", 16, 12290);
        Dialogs.showItemsForm("Lizenzen", new FormItem[]{input}, ResourceUtils.getImage("trust.png"), handler, null,
                new MenuCommand[]{Screens.backCommand, Dialogs.nextCommand});
        TextView title = (TextView) find("Lizenzen");
        // The image becomes the title's left compound drawable.
        assertNotNull(title.getCompoundDrawables()[0]);
        ((EditText) ((ViewGroup) input.view).getChildAt(1)).setText("1234");
        // The text was typed into the box's second child, the field after the label. Weiter hands
        // over nextCommand, and the text stays readable afterwards.
        press("Weiter");
        assertEquals(List.of(Dialogs.nextCommand), got);
        assertEquals("1234", input.getText());
        Screens.getInstance().restoreState(saved);
        assertSame(app.layerManager, current());
        // The status text appears on the window, and setStatus(null) removes it again.
        Screens.getInstance().setStatus("Suche Lizenzen...");
        assertNotNull(find("Suche Lizenzen..."));
        Screens.getInstance().setStatus(null);
        assertNull(find("Suche Lizenzen..."));
    }

    @Test
    public void statusFormShowsProgressAndAborts() {
        ProgressText progress = new ProgressText();
        Dialogs.showStatusDialog("Laden", "Bitte warten", progress);
        assertNotNull(find("Bitte warten"));
        progress.setText("50%");
        // The form shows the title and the progress text joined by a newline.
        assertNotNull(find("Laden\n50%"));
        press("Abbrechen");
        // Abbrechen marks the progress as confirmed and closes the form.
        assertTrue(progress.confirmed);
        assertNull(find("Bitte warten"));
    }

    @Test
    public void listFormGivesDefaultCommandForRow() {
        Dialogs.showListForm("Aktivit\u00e4t", new String[]{"Wandern", "Reiten"}, handler, SearchOptions.getActivityIcon(5));
        press("Reiten");
        // A tap on a row hands over Ui.defaultCommand and leaves that row's index selected.
        assertEquals(List.of(Ui.defaultCommand), got);
        assertEquals(1, ((ListScreen) current()).selectedIndex);
    }

    @Test
    public void toastsShowTextAndAutoCloseRepeats() {
        Dialogs.showNotice("Titel", "Nachricht");
        ShadowLooper.idleMainLooper();
        // The toast joins the title and the message with a newline.
        assertEquals("Titel\nNachricht", ShadowToast.getTextOfLatestToast());
        int shown = ShadowToast.shownToastCount();
        Dialogs.showMessage("Titel", "Lang", true);
        ShadowLooper.idleMainLooper(8, TimeUnit.SECONDS);
        assertEquals("Titel\nLang", ShadowToast.getTextOfLatestToast());
        // The repeating message shows again while the looper runs for 8 s, at least seven more
        // toasts.
        assertTrue(ShadowToast.shownToastCount() >= shown + 7);
    }

    @Test
    public void openUrlAndNavigationStartIntents() {
        Dialogs.openUrl("https://example.org/tour");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://example.org/tour", intent.getDataString());
        GeoPoint from = new GeoPoint(47.0, 11.0, 0f);
        GeoPoint to = new GeoPoint(47.1, 11.1, 0f);
        Dialogs.openNavigation(from, to);
        // With no app able to handle the intent, nothing is started.
        assertNull(shadowOf(app).getNextStartedActivity());
        ResolveInfo maps = new ResolveInfo();
        maps.activityInfo = new ActivityInfo();
        maps.activityInfo.packageName = "maps";
        maps.activityInfo.name = "Maps";
        // Registers an app for Navigator's geo intent; the started URI then carries the start
        // point in its path and the target in the q parameter.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(Navigator.intent("geo:0,0"), maps);
        Dialogs.openNavigation(from, to);
        assertEquals("geo:47.0,11.0?q=47.1,11.1", shadowOf(app).getNextStartedActivity().getDataString());
    }
}
