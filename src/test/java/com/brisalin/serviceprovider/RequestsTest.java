/*
 * Each test signs in one provider through provider() and seeds requests and replies on the stub
 * server. It then launches a single screen and checks its list rows, the extras on the intent a
 * tap starts, and what the server recorded. acceptedReply builds the shared fixture: a request
 * carrying this provider's estimate, accepted by the client. Further tests cover the contact sheet
 * and logout, behaviour with no network, failures that arrive after their screen is destroyed, and
 * the redirect to login when no user is stored.
 */
package com.brisalin.serviceprovider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.brisalin.serviceprovider.activity.AcceptedRequestDetails;
import com.brisalin.serviceprovider.activity.Dashboard;
import com.brisalin.serviceprovider.activity.LoginActivity;
import com.brisalin.serviceprovider.activity.NotificationsActivity;
import com.brisalin.serviceprovider.activity.ProfileActivity;
import com.brisalin.serviceprovider.activity.RatingActivity;
import com.brisalin.serviceprovider.activity.RequestDesc;
import com.brisalin.serviceprovider.activity.RequestHistory;
import com.brisalin.serviceprovider.activity.SpecialsActivity;
import com.brisalin.serviceprovider.fragment.RequestFragment;
import com.brisalin.serviceprovider.util.PreferenceUtil;
import com.facebook.AccessToken;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.SocketPolicy;

import backend.StubServer;

/** The dashboard and the requests: open ones and estimates, accepted, history, notifications, ratings. */
public class RequestsTest extends AppTestBase {

    /**
     * Takes a View rather than an Activity so the same helper reads both list rows and
     * dialog-style decor views.
     */
    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Later row(...) calls index by position, so this waits until the adapter holds exactly the
     * expected count.
     */
    private RecyclerView list(Activity activity, int id, int count) {
        RecyclerView list = activity.findViewById(id);
        waitFor(() -> list.getAdapter().getItemCount() == count);
        return list;
    }

    /** Signs in a provider of plumbing and lawn mowing in Springfield, who matches two seed requests. */
    private StubServer.Provider provider() {
        return signedIn("1|3,31", "1");
    }

    /** A reply with an estimate to the request, accepted by its client. */
    private String acceptedReply(StubServer.Provider provider, String description) {
        // postRequest returns the id of the new request. The reply is put straight into that
        // request's replies, keyed by provider id, before the client accepts it.
        String requestId = server.postRequest("1", "1", "", "1", description, Collections.emptyList());
        StubServer.Reply reply = new StubServer.Reply();
        reply.estimate = "120";
        server.requests.get(requestId).replies.put(provider.id, reply);
        server.acceptReply(requestId, provider.id);
        return requestId;
    }

    @Test
    public void dashboardShowsOpenAndAcceptedRequests() {
        StubServer.Provider provider = provider();
        acceptedReply(provider, "Fix a geyser");
        Dashboard dashboard = launch(Dashboard.class);
        // Two open rows appear: the two seed requests the provider matches. The accepted request
        // is not among them.
        RecyclerView open = list(dashboard, R.id.recylcer, 2);
        assertEquals("Leaking kitchen tap", text(row(open, 0), R.id.txtDesc));

        TabLayout tabs = dashboard.findViewById(R.id.tabs);
        tabs.getTabAt(1).select();
        // Switching tabs swaps in a new list view, so the test waits for a different instance
        // before counting its rows.
        waitFor(() -> dashboard.findViewById(R.id.recylcer) != open);
        RecyclerView accepted = list(dashboard, R.id.recylcer, 1);
        assertEquals("Fix a geyser", text(row(accepted, 0), R.id.txtDesc));
        row(accepted, 0).performClick();
        Intent details = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(AcceptedRequestDetails.class.getName(), details.getComponent().getClassName());
        // An accepted request opens its details with type "open".
        assertEquals("open", details.getStringExtra("type"));
    }

    @Test
    public void dashboardMenuOpensEachScreen() {
        provider();
        Dashboard dashboard = launch(Dashboard.class);
        // items and screens are parallel arrays, so index i in one goes with index i in the other.
        int[] items = {R.id.action_profile, R.id.action_specials, R.id.action_notifications, R.id.action_history, R.id.action_ratings};
        String[] screens = {"ProfileActivity", "SpecialsActivity", "NotificationsActivity", "RequestHistory", "RatingActivity"};
        for (int i = 0; i < items.length; i++) {
            shadowOf(dashboard).clickMenuItem(items[i]);
            assertEquals("com.brisalin.serviceprovider.activity." + screens[i],
                    shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void estimateNeedsCreditThenIsStoredAndListReloads() {
        StubServer.Provider provider = provider();
        Dashboard dashboard = launch(Dashboard.class);
        RecyclerView open = list(dashboard, R.id.recylcer, 2);
        // The fragment is kept so the estimate screen's result can be handed to it later.
        RequestFragment fragment = (RequestFragment) dashboard.getSupportFragmentManager().findFragmentById(R.id.frameContainer);
        row(open, 0).performClick();
        Intent intent = shadowOf(dashboard).getNextStartedActivityForResult().intent;
        RequestDesc desc = launch(RequestDesc.class, intent);
        waitFor(() -> "Leaking kitchen tap".equals(text(desc.getWindow().getDecorView(), R.id.txtDesc)));
        assertEquals("Plumbing Service", text(desc.getWindow().getDecorView(), R.id.txtCategory));
        assertEquals("Anna Client", text(desc.getWindow().getDecorView(), R.id.txtClient));
        assertEquals("Springfield", text(desc.getWindow().getDecorView(), R.id.txtCity));
        assertEquals(1, ((RecyclerView) desc.findViewById(R.id.recyclerImages)).getAdapter().getItemCount());

        // An empty estimate shows its field error without contacting the server.
        click(desc, R.id.btnSend);
        assertEquals(desc.getString(R.string.err_empty_estimate), ((TextInputLayout) desc.findViewById(R.id.tilEstimate)).getError());

        type(desc, R.id.edtEstimate, "250");
        click(desc, R.id.btnSend);
        // With no credit, sending shows an alert and stores no reply.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(server.requests.get(intent.getStringExtra("requestId")).replies.isEmpty());

        // One regular credit is enough for the send to go through. The screen then finishes with
        // RESULT_OK, and the server stores the estimate of 250.
        server.addCredits(provider.id, 0, 1);
        click(desc, R.id.btnSend);
        waitFor(desc::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(desc).getResultCode());
        assertEquals("250", server.requests.get(intent.getStringExtra("requestId")).replies.get(provider.id).estimate);

        // Hands the OK result to the fragment, which reloads the list. The answered request drops
        // out, leaving the other seed request as the only row.
        fragment.onActivityResult(1, Activity.RESULT_OK, null);
        waitFor(() -> open.getAdapter().getItemCount() == 1);
        assertEquals("Mow a large lawn", text(row(open, 0), R.id.txtDesc));
    }

    @Test
    public void pullToRefreshReloadsOpenRequests() {
        provider();
        Dashboard dashboard = launch(Dashboard.class);
        list(dashboard, R.id.recylcer, 2);
        server.postRequest("2", "3", "31", "1", "Mow the verge", Collections.emptyList());
        // A request posted after the first load appears only after the pull, taking the count from
        // 2 to 3.
        pullToRefresh(dashboard.findViewById(R.id.swipeView));
        list(dashboard, R.id.recylcer, 3);
    }

    @Test
    public void acceptedRequestShowsEstimateAndClient() {
        StubServer.Provider provider = provider();
        String requestId = acceptedReply(provider, "Fix a geyser");
        // Type "open" together with an accepted reply shows the estimate and the client's contact
        // details.
        AcceptedRequestDetails details = launch(AcceptedRequestDetails.class, new Intent(context(), AcceptedRequestDetails.class)
                .putExtra("requestId", requestId).putExtra("type", "open"));
        waitFor(() -> "Fix a geyser".equals(text(details.getWindow().getDecorView(), R.id.txtDesc)));
        assertEquals("Estimate: 120", text(details.getWindow().getDecorView(), R.id.txtEstimate));
        assertEquals("Anna Client", text(details.getWindow().getDecorView(), R.id.txtClientName));
        assertEquals("0555000001", text(details.getWindow().getDecorView(), R.id.txtClientCell));
    }

    @Test
    public void historyListsRepliesWithAcceptanceAndOpensOldDetails() {
        StubServer.Provider provider = provider();
        String accepted = acceptedReply(provider, "Fix a geyser");
        // The first key of the server's request map is used as a seed request, and this provider
        // gets a pending reply of 80 on it.
        String seedRequest = server.requests.keySet().iterator().next();
        StubServer.Reply pending = new StubServer.Reply();
        pending.estimate = "80";
        server.requests.get(seedRequest).replies.put(provider.id, pending);

        RequestHistory history = launch(RequestHistory.class);
        RecyclerView list = list(history, R.id.recyclerRequestHistory, 2);
        // History passes type "old" and an isAccepted flag. The pending seed reply in row 0
        // carries "0", and the accepted one in row 1 carries "1".
        row(list, 0).performClick();
        Intent first = shadowOf(history).getNextStartedActivity();
        assertEquals(seedRequest, first.getStringExtra("requestId"));
        assertEquals("old", first.getStringExtra("type"));
        assertEquals("0", first.getStringExtra("isAccepted"));
        row(list, 1).performClick();
        assertEquals("1", shadowOf(history).getNextStartedActivity().getStringExtra("isAccepted"));

        AcceptedRequestDetails details = launch(AcceptedRequestDetails.class, first);
        waitFor(() -> "Estimate: 80".equals(text(details.getWindow().getDecorView(), R.id.txtEstimate)));
        // Because the reply was not accepted, the client's cell number stays hidden.
        assertEquals(View.GONE, details.findViewById(R.id.txtClientCell).getVisibility());
        // Accepting the reply also queued a notification for the provider that names the accepted
        // request.
        assertEquals(accepted, server.notifications.get(provider.id).get(0).get("request_id").getAsString());
    }

    @Test
    public void notificationsListAndTapOpensTheRequest() {
        StubServer.Provider provider = provider();
        String requestId = acceptedReply(provider, "Fix a geyser");
        NotificationsActivity notifications = launch(NotificationsActivity.class);
        RecyclerView list = list(notifications, R.id.recyclerNotification, 1);
        assertEquals("Your estimate was accepted: Fix a geyser", text(row(list, 0), R.id.txtDesc));
        // Only the fixed prefix of the date label is checked.
        assertTrue(text(row(list, 0), R.id.txtDate).startsWith("Date: 20"));
        row(list, 0).performClick();
        Intent intent = shadowOf(notifications).getNextStartedActivity();
        assertEquals(requestId, intent.getStringExtra("requestId"));
        assertEquals("open", intent.getStringExtra("type"));
    }

    @Test
    public void ratingsListAndAskingHidesTheButton() {
        StubServer.Provider provider = provider();
        String requestId = acceptedReply(provider, "Fix a geyser");
        RatingActivity ratings = launch(RatingActivity.class);
        RecyclerView list = list(ratings, R.id.recyclerRating, 1);
        assertEquals("Anna Client", text(row(list, 0), R.id.txtClientName));

        // Asking for a rating marks the reply on the server, and the button then hides.
        row(list, 0).findViewById(R.id.btnRequestRating).performClick();
        waitFor(() -> "Rating requested".equals(snackbarText(ratings)));
        assertTrue(server.requests.get(requestId).replies.get(provider.id).ratingRequested);
        waitFor(() -> row(list, 0).findViewById(R.id.btnRequestRating).getVisibility() == View.GONE);

        row(list, 0).performClick();
        Intent intent = shadowOf(ratings).getNextStartedActivity();
        assertEquals(requestId, intent.getStringExtra("requestId"));
        assertEquals("old", intent.getStringExtra("type"));
    }

    @Test
    public void contactSheetStartsEachIntentAndLogoutClearsSession() {
        provider();
        Dashboard dashboard = launch(Dashboard.class);
        int[] rows = {R.id.row_whatsapp, R.id.row_call, R.id.row_email};
        // rows and actions are parallel arrays. The first row goes through a chooser rather than a
        // direct action.
        String[] actions = {Intent.ACTION_CHOOSER, Intent.ACTION_DIAL, Intent.ACTION_SENDTO};
        for (int i = 0; i < rows.length; i++) {
            shadowOf(dashboard).clickMenuItem(R.id.action_contact);
            // The sheet is a fragment tagged "contact". The loop waits for it to appear and, after
            // the tap, for it to go away, so each pass opens a fresh sheet.
            waitFor(() -> dashboard.getSupportFragmentManager().findFragmentByTag("contact") != null);
            dashboard.getSupportFragmentManager().findFragmentByTag("contact").getView().findViewById(rows[i]).performClick();
            assertEquals(actions[i], shadowOf(dashboard).getNextStartedActivity().getAction());
            waitFor(() -> dashboard.getSupportFragmentManager().findFragmentByTag("contact") == null);
        }

        AccessToken.setCurrentAccessToken(new AccessToken("fb-token", new Date(Long.MAX_VALUE)));
        // The messaging token is read before logout because logout must leave it in place.
        String token = PreferenceUtil.getSecuredData(dashboard, "fcm_token");
        shadowOf(dashboard).clickMenuItem(R.id.action_logout);
        Intent login = shadowOf(dashboard).getNextStartedActivity();
        assertEquals("com.brisalin.serviceprovider.activity.LoginActivity", login.getComponent().getClassName());
        // New-task plus clear-task starts the login screen with nothing to go back to.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
        assertNull(storedLogin());
        assertNull(AccessToken.getCurrentAccessToken());
        assertEquals(token, PreferenceUtil.getSecuredData(dashboard, "fcm_token"));
        assertTrue(dashboard.isFinishing());
    }

    @Test
    public void withoutConnectionNothingIsAskedAndTheUserIsTold() {
        provider();
        ConnectivityManager connectivity = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        RequestHistory history = launch(RequestHistory.class);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(history.getString(R.string.err_no_internet), message.getText().toString());
        // No request is made, so the list stays empty behind the message.
        assertEquals(0, ((RecyclerView) history.findViewById(R.id.recyclerRequestHistory)).getAdapter().getItemCount());
    }

    @Test
    public void leavingAScreenWhileItsListLoadsDropsTheFailure() throws InterruptedException {
        provider();
        for (String api : new String[]{"get_open_requests_service_provider", "get_old_requests_service_provider"}) {
            // Each listed call sends a body that is delayed 2 seconds and then drops the
            // connection, so the failure arrives after both screens have been destroyed.
            server.failures.put(api, new MockResponse().setBody("{}").setBodyDelay(2, TimeUnit.SECONDS)
                    .setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY));
        }
        ActivityController<Dashboard> dashboard = Robolectric.buildActivity(Dashboard.class).setup();
        ActivityController<RequestHistory> history = Robolectric.buildActivity(RequestHistory.class).setup();
        // The progress dialog of the last screen built; no later dialog may replace it.
        Dialog progress = ShadowDialog.getLatestDialog();
        dashboard.pause().stop().destroy();
        history.pause().stop().destroy();
        // Sleeping 2.5 s outlasts the 2 s body delay so the failures have arrived, and idleFor
        // then gives any posted callbacks a chance to run.
        Thread.sleep(2500);
        idleFor(100);
        assertSame(progress, ShadowDialog.getLatestDialog());
    }

    @Test
    public void screensWithoutAStoredUserLogOut() throws InterruptedException {
        // No user is stored in this test, so each listed screen must start the login screen.
        for (Class<? extends Activity> screen : Arrays.asList(ProfileActivity.class, RequestHistory.class, SpecialsActivity.class)) {
            assertStarted(LoginActivity.class, shadowOf(launch(screen)).getNextStartedActivity());
        }
        // Lets any answer on its way arrive.
        Thread.sleep(500);
        idleFor(100);
    }
}
