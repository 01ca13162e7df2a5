/*
 * Drives the search app under Robolectric against a local SearchServer on a free port, whose URL
 * replaces Helper.searchServer before each test. The helpers chain: search opens the launcher
 * activity and submits a query, awaitStarted idles the main looper until the progress dialog
 * closes and returns the next started intent, and showResults builds the result screen from that
 * intent. Other tests cover the empty query, no network, bad answers, a stopped server, the back
 * press, GetXMLFromServer called directly and the clipboard share activity.
 */
package vsv.mountainroot.libretorrent.search;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.SearchManager;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.SearchServer;
import vsv.mountainroot.libretorrent.SendTextToClipboard;
import vsv.mountainroot.libretorrent.Tsd_SearchActivity;
import vsv.mountainroot.libretorrent.Tsd_SearchResultActivity;
import vsv.mountainroot.torrentsearchenginetwenty.R;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private HttpServer server;
    private String standIn;

    @Before
    public void startStandIn() throws Exception {
        // Port 0 lets the system pick a free port, which getAddress().getPort() then reads, so no
        // test depends on a fixed port being free.
        server = SearchServer.start(0);
        standIn = "http://127.0.0.1:" + server.getAddress().getPort() + "/search/";
        // The field is static and the query is appended to it, so this points every search at the
        // local server; tests that change it get it reset here before the next test.
        Helper.searchServer = standIn;
    }

    @After
    public void stopStandIn() {
        server.stop(0);
    }

    /** Opens the search screen from the launcher intent and, given a query, types it and clicks Search. */
    private Tsd_SearchActivity search(String query) {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(Tsd_SearchActivity.class.getName(), launch.getComponent().getClassName());
        // setup() runs the activity through create, start, resume and visible, so its views exist
        // before the query is typed.
        Tsd_SearchActivity activity = Robolectric.buildActivity(Tsd_SearchActivity.class, launch).setup().get();
        ((EditText) activity.findViewById(R.id.etSearch)).setText(query);
        // A null query only opens the screen: setText(null) leaves the field empty and no click is
        // made.
        if (query != null) activity.findViewById(R.id.btnSearch).performClick();
        return activity;
    }

    /** Idles the main looper, where Volley answers, until the progress dialog is gone; returns what was started. */
    private Intent awaitStarted(Tsd_SearchActivity activity) throws InterruptedException {
        // Up to 400 rounds of 25 ms, about 10 seconds. The sleep lets the request thread reach the
        // server, and idling runs the answer posted to the main looper. progressBar must already
        // exist, so tests where it stays null don't call this.
        for (int i = 0; i < 400 && activity.progressBar.isShowing(); i++) {
            Thread.sleep(25);
            shadowOf(getMainLooper()).idle();
        }
        // Null when the search started nothing, which the error cases assert.
        return shadowOf(activity).getNextStartedActivity();
    }

    private Tsd_SearchResultActivity showResults(Intent intent) {
        // Building the screen from the very intent the search started checks that intent's target
        // as well as the screen.
        assertEquals(Tsd_SearchResultActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(Tsd_SearchResultActivity.class, intent).setup().get();
    }

    @Test
    public void searchScreenOpensAndBackImageFinishes() {
        Tsd_SearchActivity activity = search(null);
        // The error text stays hidden until a search fails.
        assertEquals(View.GONE, activity.tvError.getVisibility());
        activity.findViewById(R.id.image_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void searchListsMatchingItemsAndRowOpensMagnet() throws Exception {
        // The server lowercases the query and keeps items whose name holds every word, so "buck
        // BIG" matches both Big Buck Bunny items, in catalogue order with 1080p first.
        Tsd_SearchActivity activity = search("buck BIG");
        Intent results = awaitStarted(activity);
        assertFalse(activity.progressBar.isShowing());
        assertEquals(2, Helper.searchResultModelsList.size());
        SearchResultModel first = Helper.searchResultModelsList.get(0);
        // Joining every field checks in one assert that each JSON field landed in its own model
        // field, numbers included.
        assertEquals("Big Buck Bunny 1080p 2008-05-20 2024-01-02 638afabb8cfdf163971481b1f3810bc2d41998b1 276134947 120 15",
                String.join(" ", first.name, first.create_time, first.update_time, first.info_hash,
                        "" + first.length, "" + first.seeds, "" + first.requests));

        Tsd_SearchResultActivity screen = showResults(results);
        RecyclerView rows = screen.findViewById(R.id.rcResult);
        // Without a layout pass RecyclerView attaches no child views and getChildCount would be 0;
        // a 480 by 800 area holds both rows here.
        rows.layout(0, 0, 480, 800);
        assertEquals(2, rows.getChildCount());
        View row = rows.getChildAt(1);
        assertEquals("Big Buck Bunny 480p", ((TextView) row.findViewById(R.id.tvName)).getText().toString());
        // 98234112 bytes divided by 1000000 gives 98.23, so the size reads 98.23 MB, followed by
        // the two-space separated counts.
        assertEquals("98.23 MB  Seeds: 44  Requests: 3", ((TextView) row.findViewById(R.id.tvInfo)).getText().toString());
        row.performClick();
        Intent magnet = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, magnet.getAction());
        // The hash of the 480p row, behind the prefix ResultAdapter adds.
        assertEquals("magnet:?xt=urn:btih:dc2f97d519005a2f2ecfbe872279339da46ed18b", magnet.getDataString());
    }

    @Test
    public void noMatchShowsNoResultAndBackImageFinishes() throws Exception {
        // No catalogue name holds both "bunny" and "sintel", so the answer's items array is empty,
        // yet a result screen is still started and shows the no-data text.
        Tsd_SearchResultActivity screen = showResults(awaitStarted(search("bunny sintel")));
        TextView noData = screen.findViewById(R.id.tvNoData);
        assertEquals(View.VISIBLE, noData.getVisibility());
        assertEquals("No Search Result Found", noData.getText().toString());
        screen.findViewById(R.id.img_sr_back).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void emptyQuerySetsFieldErrorAndSendsNothing() {
        Tsd_SearchActivity activity = search("");
        assertEquals("Please Enter Search", ((EditText) activity.findViewById(R.id.etSearch)).getError().toString());
        // The empty query stops before any progress dialog or request, so progressBar stays null,
        // and awaitStarted, which reads it, can't be used here.
        assertNull(activity.progressBar);
        shadowOf(getMainLooper()).idle();
        // Idling first lets any posted work run, so a late start would still be caught.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void noNetworkShowsDialogWhoseRetryRestartsTheScreen() {
        // A null active network makes the connectivity check fail before any request is sent.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        Tsd_SearchActivity activity = search("big buck");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // Back and outside touches can't dismiss the dialog, so the positive button is the only
        // way on.
        assertFalse(shadowOf(dialog).isCancelable());
        assertNull(activity.progressBar);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        // filterEquals compares action, data, type, component and categories but not extras, so
        // this checks that the screen restarts itself with the same kind of intent.
        assertTrue(activity.getIntent().filterEquals(shadowOf(activity).getNextStartedActivity()));
    }

    @Test
    public void otherShapeOrServerErrorShowsTheErrorAndClosedPortGivesToastAndWebSearch() throws Exception {
        // Answers 200 with "{}", valid JSON without result.items; the length 2 passed to
        // sendResponseHeaders equals the two bytes written.
        server.createContext("/shape/", exchange -> {
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("{}".getBytes());
            exchange.close();
        });
        // "/missing/" has no context, so HttpServer answers 404; both paths must start nothing and
        // show the error text.
        for (String path : new String[] {"/shape/", "/missing/"}) {
            Helper.searchServer = standIn.replace("/search/", path);
            Tsd_SearchActivity activity = search("big buck");
            assertNull(awaitStarted(activity));
            assertFalse(activity.progressBar.isShowing());
            assertEquals(View.VISIBLE, activity.tvError.getVisibility());
        }
        Helper.searchServer = standIn;
        // With the server stopped the connection is refused, which the app answers with a toast
        // and a web search.
        server.stop(0);
        Tsd_SearchActivity activity = search("big buck");
        Intent web = awaitStarted(activity);
        assertFalse(activity.progressBar.isShowing());
        assertEquals(app.getString(R.string.error_network_timeout), ShadowToast.getTextOfLatestToast());
        assertEquals(Intent.ACTION_WEB_SEARCH, web.getAction());
        // "TorrentMagnetLink" is appended to the query with no space between.
        assertEquals("big buckTorrentMagnetLink", web.getStringExtra(SearchManager.QUERY));
    }

    @Test
    public void backPressFinishesAndSendsMainFragment() {
        Tsd_SearchActivity activity = search(null);
        // The back press finishes and starts a service whose component class is named
        // MainFragment, which getNextStartedService reads.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals("vsv.mountainroot.libretorrent.fragments.MainFragment",
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void getXMLFromServerFetchesTextOrShowsTheError() {
        Tsd_SearchActivity activity = search("sintel");
        // An inner-class instance bound to this activity, so onPostExecute reaches its views;
        // calling doInBackground directly runs it on the test thread with no executor.
        Tsd_SearchActivity.GetXMLFromServer fetch = activity.new GetXMLFromServer(standIn + "sintel");
        String text = fetch.doInBackground(standIn + "sintel");
        // The server's body ends in "]}}" with no newline, so the trailing "\n" is added on the
        // app side.
        assertTrue(text.startsWith("{\"result\":{\"items\":[{\"name\":\"Sintel 4K\"") && text.endsWith("]}}\n"));

        server.stop(0);
        String stream = fetch.doInBackground(standIn + "sintel");
        // A refused connection comes back as the fixed string "NotConnected", not as null or an
        // exception.
        assertEquals("NotConnected", stream);
        // Passing that string on shows the error text and closes the progress dialog.
        fetch.onPostExecute(stream);
        assertEquals(View.VISIBLE, activity.tvError.getVisibility());
        assertFalse(activity.progressBar.isShowing());
    }

    /** Starts the activity that the manifest names for shared plain text. */
    private SendTextToClipboard share(Intent send) {
        send.setAction(Intent.ACTION_SEND).setType("text/plain");
        // resolveActivity checks that the manifest's filter picks SendTextToClipboard for shared
        // plain text; create() alone is enough, since the copy and the finish have both happened
        // by its end.
        assertEquals(SendTextToClipboard.class.getName(), app.getPackageManager().resolveActivity(send, 0).activityInfo.name);
        return Robolectric.buildActivity(SendTextToClipboard.class, send).create().get();
    }

    @Test
    public void sharedTextIsCopiedAndTheActivityFinishes() {
        SendTextToClipboard activity = share(new Intent().putExtra(Intent.EXTRA_TEXT, "magnet:?xt=urn:btih:abc"));
        // The shared text arrives unchanged as the first item of the primary clip.
        assertEquals("magnet:?xt=urn:btih:abc",
                app.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(app.getString(R.string.text_copied_to_clipboard), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutTextNothingIsCopiedAndTheActivityFinishes() {
        SendTextToClipboard activity = share(new Intent());
        assertFalse(app.getSystemService(ClipboardManager.class).hasPrimaryClip());
        // Robolectric clears toasts between tests, so null here means this activity showed none.
        assertNull(ShadowToast.getLatestToast());
        assertTrue(activity.isFinishing());
    }
}
