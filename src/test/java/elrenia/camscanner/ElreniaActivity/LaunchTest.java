/*
 * Checks a cold start through the launcher: the manifest's application class is in place with its
 * image loader initialised, the home screen opens showing its empty view, and after one document
 * is saved, a restarted home screen is titled My Docs (1) and lists one row.
 */
package elrenia.camscanner.ElreniaActivity;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import elrenia.camscanner.AppTest;
import elrenia.camscanner.ElreniaActivity.NotePack.DVHomeActivity;
import elrenia.camscanner.ElreniaMain.App;
import elrenia.camscanner.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LaunchTest extends AppTest {

    @Test
    public void launcherOpensTheHomeScreenWithTheEmptyViewThenTheDocuments() throws Exception {
        Activity home = launch();
        // The manifest's App ran onCreate past the database and the image loader (a throw fails the run)
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        assertTrue(ImageLoader.getInstance().isInited());
        assertTrue(home instanceof DVHomeActivity);
        assertEquals(View.VISIBLE, home.findViewById(R.id.emptyView).getVisibility());

        // The document has two pages, though only the document count is checked.
        document(home, "Invoice", 2);
        // A new instance is needed because the open one was built before the document existed.
        Activity again = start(DVHomeActivity.class.getName(), null);
        assertEquals("My Docs (1)", ((TextView) again.findViewById(R.id.txtActionBarTitle)).getText().toString());
        assertEquals(1, ((RecyclerView) again.findViewById(R.id.noteGroup_rv)).getAdapter().getItemCount());
    }
}
