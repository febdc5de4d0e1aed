/*
 * Exercises the Settings screen and the home screen's Back handling. Tests open Settings from
 * home, tap its rows and answer its dialogs. They then check stored preferences, document lock
 * flags in the database, label texts and the intents started for sharing, rating, other apps and
 * the policy page. Back on home first shows a rating dialog and, after Cancel, shows it again only
 * once the count in Const.rateCnt comes round. The last test registers only an https browser and
 * turns on activity checking, so store links must fall back to web addresses.
 */
package elrenia.camscanner.ElreniaActivity.SettingPack;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import elrenia.camscanner.AppTest;
import elrenia.camscanner.ElreniaActivity.NotePack.DVHomeActivity;
import elrenia.camscanner.ElreniaMain.Const;
import elrenia.camscanner.ElreniaPdfGridCreator.ActivityPack.DVPDFPageSizeActivity;
import elrenia.camscanner.ElreniaUtils.Preference;
import elrenia.camscanner.R;
import elrenia.camscanner.db.DBManager;
import elrenia.camscanner.db.models.NoteGroup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings, opened from the home screen's Settings view, and Back on the home screen. */
public class SettingsTest extends AppTest {

    private static Activity settings(Activity home) {
        // Taps the Settings row on home and returns the activity that tap started.
        click(home, R.id.loutSetting);
        return next(home);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Fills the latest dialog's fields (id, text, id, text...) and taps OK. */
    private static void answer(Object... fields) {
        // The fields alternate a view id and its text, so answer(R.id.old_pass_et, "42") fills one
        // field. An odd count fails on the missing text, and a wrong type fails on the cast. Each
        // call works on the latest dialog, so the same dialog can be answered again after a
        // rejected OK.
        Dialog dialog = ShadowDialog.getLatestDialog();
        for (int i = 0; i < fields.length; i += 2) {
            ((TextView) dialog.findViewById((Integer) fields[i])).setText((String) fields[i + 1]);
        }
        dialog.findViewById(R.id.btn_ok).performClick();
        settle();
    }

    @Test
    public void backShowsTheRatingDialogAndRateOpensTheStoreThenExits() {
        Activity home = launch();
        // The first Back shows the rating dialog instead of leaving.
        home.onBackPressed();
        settle();
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing() && !home.isFinishing());
        // Rate opens the store link, closes the dialog, finishes home and records ratingGiven as
        // true.
        rate.findViewById(R.id.okay).performClick();
        settle();
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals("market://details?id=elrenia.camscanner", store.getDataString());
        assertFalse(rate.isShowing());
        assertTrue(home.isFinishing());
        assertTrue(new Preference(home).getBoolean("ratingGiven", false));
    }

    @Test
    public void afterTheRatingDialogBackExitsAtOnceUntilTheCountComesRound() {
        Activity home = launch();
        home.onBackPressed();
        settle();
        // Cancel dismisses the rating dialog and lets Back exit.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        settle();
        assertTrue(home.isFinishing());
        // Each fresh home screen now exits on its first Back. With a count of 3, the loop covers
        // exits 1 and 2, and the next start, the third, shows the dialog again.
        for (int exit = 1; exit < Const.rateCnt; exit++) {
            home = start(DVHomeActivity.class.getName(), null);
            home.onBackPressed();
            settle();
            assertTrue(home.isFinishing());
        }
        home = start(DVHomeActivity.class.getName(), null);
        home.onBackPressed();
        settle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing() && !home.isFinishing());
    }

    @Test
    public void passwordOnChangeOffUnlocksEveryDocument() throws Exception {
        Activity home = launch();
        NoteGroup a = document(home, "A", 1), b = document(home, "B", 1);
        Activity settings = settings(home);
        click(settings, R.id.loutSecurity);
        click(settings, R.id.loutPassWord);
        // Entering 1234 in both fields turns folder locking on and switches the row's label to the
        // off action.
        answer(R.id.pass_et, "1234", R.id.con_pass_et, "1234");
        Preference preference = new Preference(settings);
        assertTrue(preference.isFolderLock());
        assertEquals("Turn off password protection", text(settings, R.id.tv_onPass));
        // Both documents are marked locked directly in the database, so turning protection off has
        // something to clear.
        DBManager.getInstance().updateNoteGroupLock(a.id, 1);
        DBManager.getInstance().updateNoteGroupLock(b.id, 1);

        click(settings, R.id.loutChangePass);
        // Changing the password requires the old one; afterwards the stored password is 42.
        answer(R.id.old_pass_et, "1234", R.id.pass_et, "42", R.id.con_pass_et, "42");
        assertEquals("42", preference.getFolderPass());

        click(settings, R.id.loutPassWord);
        // The old 1234 is now wrong, so a toast shows and locking stays on; the next answer, 42,
        // then turns it off.
        answer(R.id.old_pass_et, "1234");
        assertEquals("Please enter a valid password", ShadowToast.getTextOfLatestToast());
        assertTrue(preference.isFolderLock());
        answer(R.id.old_pass_et, "42");
        assertFalse(preference.isFolderLock());
        assertEquals("Turn on password protection", text(settings, R.id.tv_onPass));
        // Turning protection off unlocks every document, so the two lock flags add up to 0.
        assertEquals(0, DBManager.getInstance().getNoteGroup(a.id).lock + DBManager.getInstance().getNoteGroup(b.id).lock);

        settings.onBackPressed(); // security panel -> list
        // The second Back leaves Settings with RESULT_OK.
        settings.onBackPressed();
        assertTrue(settings.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
    }

    @Test
    public void pageSizeChosenFromSettingsIsStoredAndShown() {
        Activity home = launch();
        Activity settings = settings(home);
        // A4 is shown while no size has been chosen.
        assertEquals("A4", text(settings, R.id.txtPageSize));
        click(settings, R.id.loutPdfSize);
        Activity sizes = next(settings);
        assertTrue(sizes instanceof DVPDFPageSizeActivity);
        RecyclerView list = sizes.findViewById(R.id.rcvPdfPage);
        // Nine sizes are listed. Tapping index 2 shows its check image, hides the one on index 1
        // and stores the size's value under getPageValueSingle.
        assertEquals(9, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(2).itemView.performClick(); // A3
        settle();
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.imgPageSelection).getVisibility());
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.imgPageSelection).getVisibility());
        assertEquals("842X1190", new Preference(sizes).getString("getPageValueSingle"));
        click(sizes, R.id.loutBack);
        assertTrue(sizes.isFinishing());
        // The size screen's result is delivered back to Settings, which then shows the chosen
        // name.
        deliver(settings, sizes);
        assertEquals("A3", text(settings, R.id.txtPageSize));
    }

    @Test
    public void shareRateMoreAppsAndPolicyStartTheirIntents() {
        Activity settings = settings(launch());
        click(settings, R.id.lout_fnd);
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // Joining the three strings checks the chooser action, the wrapped SEND action and the
        // plain-text type in one assertion.
        assertEquals(Intent.ACTION_CHOOSER + Intent.ACTION_SEND + "text/plain",
                chooser.getAction() + send.getAction() + send.getType());
        // The shared text contains the app's store web link.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details?id=elrenia.camscanner"));

        click(settings, R.id.loutRateUs);
        Intent rate = shadowOf(settings).getNextStartedActivity();
        // Rate Us and More Apps use market: URIs while activities are not checked.
        assertEquals(Intent.ACTION_VIEW + "market://details?id=elrenia.camscanner", rate.getAction() + rate.getDataString());

        click(settings, R.id.loutMoreApps);
        Intent more = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + "market://search?q=pub:Elrenia", more.getAction() + more.getDataString());

        click(settings, R.id.loutPolicy);
        Intent policy = shadowOf(settings).getNextStartedActivity();
        // The policy row opens the URL from the policy_url string.
        assertEquals(Intent.ACTION_VIEW + settings.getString(R.string.policy_url), policy.getAction() + policy.getDataString());
    }

    @Test
    public void withOnlyABrowserTheStoreLinksOpenInIt() {
        Activity home = launch();
        Activity settings = settings(home);
        // A browser activity is registered for https VIEW intents, and checkActivities(true) makes
        // a start fail when nothing resolves the intent. The market: links therefore fail, and the
        // app must open the https store pages instead.
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        ComponentName browser = new ComponentName("a.browser", "a.browser.Browser");
        shadowOf(home.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(home.getPackageManager()).addIntentFilterForActivity(browser, web);
        shadowOf(home.getApplication()).checkActivities(true);

        click(settings, R.id.loutRateUs);
        assertEquals("https://play.google.com/store/apps/details?id=elrenia.camscanner",
                shadowOf(settings).getNextStartedActivity().getDataString());
        click(settings, R.id.loutMoreApps);
        assertEquals("https://play.google.com/store/search?q=pub:Elrenia",
                shadowOf(settings).getNextStartedActivity().getDataString());

        // The rating dialog's Rate button falls back to the same https link.
        home.onBackPressed();
        settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.okay).performClick();
        settle();
        assertEquals("https://play.google.com/store/apps/details?id=elrenia.camscanner",
                shadowOf(home).getNextStartedActivity().getDataString());
    }
}
