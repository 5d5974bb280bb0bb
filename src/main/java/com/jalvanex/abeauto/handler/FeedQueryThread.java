/*
 * Fetches one page of Google+ activities on a background thread and hands the results to the UI
 * thread. It builds an HTTP transport, an OAuth2 credential for the stored user's email, and a
 * Plus client, and stores them on the handler. It then requests up to five public activities
 * starting at the handler's nextPageToken and writes the next token back. Each activity becomes a
 * FeedElement, and the list is posted through FeedAddRunnable so that feedElements is changed only
 * on the UI thread. Failures post a runnable that just redraws the adapter.
 */
package com.jalvanex.abeauto.handler;

import android.content.Context;
import android.text.Html;

import com.jalvanex.abelib.model.FeedElement;
import com.jalvanex.abelib.util.ABELog;
import com.jalvanex.abelib.util.CreditManager;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.services.plus.Plus;
import com.google.api.services.plus.model.Activity;
import com.google.api.services.plus.model.ActivityFeed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class FeedQueryThread extends Thread {

    final FeedFragmentHandler feedHandler;

    FeedQueryThread(FeedFragmentHandler feedHandler) {
        this.feedHandler = feedHandler;
    }

    @Override
    public final void run() {

        // Thread.interrupted() also clears the interrupt flag; a thread interrupted before it
        // starts work does nothing.
        if (!Thread.interrupted()) {

            feedHandler.httpTransport = AndroidHttp.newCompatibleTransport();

            try {
                ArrayList<String> scopes = new ArrayList<>();
                scopes.add("https://www.googleapis.com/auth/plus.login");
                scopes.add("https://www.googleapis.com/auth/plus.me");
                Context context = feedHandler.getApplicationContext();
                GoogleAccountCredential credential = GoogleAccountCredential.usingOAuth2(context, scopes);
                // Any exception thrown while building the credential or client, as well as any
                // failure other than IOException further in, reaches the outer catch.
                String email = CreditManager.getInstance().getUserEntity().email;
                credential.setSelectedAccountName(email);

                Plus.Builder builder = new Plus.Builder(feedHandler.httpTransport, FeedFragmentHandler.jsonFactory, credential).setApplicationName("ABEauto");
                // A system property set under ROOT_URL_SETTING points the client at another
                // server; when it is absent, the builder's default is used.
                String rootUrl = System.getProperty(FeedFragmentHandler.ROOT_URL_SETTING);
                if (rootUrl != null) {
                    builder.setRootUrl(rootUrl);
                }

                feedHandler.plusClient = builder.build();

                try {
                    Plus.Activities.List listActivities = feedHandler.plusClient.activities().list("GOOGLE_PLUS_PROFILE_ID", "public");

                    listActivities.setMaxResults(5L);
                    listActivities.setFields("nextPageToken,items(id,url,object/content,object/attachments)");

                    // A null token requests the first page.
                    listActivities.setPageToken(feedHandler.nextPageToken);

                    ActivityFeed activityFeed = listActivities.execute();

                    // The token becomes null after the last page, which is what stops queryFeed
                    // from sending more requests.
                    feedHandler.nextPageToken = activityFeed.getNextPageToken();

                    List<FeedElement> feeds = new ArrayList<>();

                    // a snapshot of information from G+ to generate the output.
                    for (Activity activity : activityFeed.getItems()) {

                        // isInterrupted() leaves the flag set. Once interrupted, the remaining
                        // items are skipped, but the partial list is still posted below.
                        if(!isInterrupted()) {
                            ABELog.d(FeedFragmentHandler.TAG, "QueryGooglePlus, activity title : " + activity.getUrl());

                            FeedElement mFeedElement = new FeedElement();
                            // Every element gets the same fixed title; only content, attachment
                            // and image vary.
                            mFeedElement.mTitle = Html.fromHtml("ABonEntendeur - Avertisseur de radars gratuit");

                            Activity.PlusObject obj = (Activity.PlusObject) activity.get("object");

                            if (obj.getContent() != null)
                                mFeedElement.mContent = Html.fromHtml(obj.getContent());

                            Activity.PlusObject.Attachments attach;

                            List<Activity.PlusObject.Attachments> attachms = obj.getAttachments();
                            if (attachms != null && attachms.size() > 0) {

                                attach = attachms.get(0);

                                // Only the first attachment is read. Its title and text are used
                                // only when the post has no content of its own, but its image URL
                                // is always taken.
                                if (mFeedElement.mContent == null) {

                                    if (attach.getDisplayName() != null)
                                        mFeedElement.mAttachmentTitle = Html.fromHtml(attach.getDisplayName());
                                    if (attach.getContent() != null)
                                        mFeedElement.mAttachmentContent = Html.fromHtml(attach.getContent());
                                }

                                Activity.PlusObject.Attachments.FullImage image = attach.getFullImage();
                                if (image != null)
                                    mFeedElement.mImageUrl = image.getUrl();
                            }

                            feeds.add(mFeedElement);
                        }
                    }

                    // The list is built on this thread and handed over whole, so the UI thread
                    // appends it in one step.
                    feedHandler.getActivity().runOnUiThread(new FeedAddRunnable(this, feeds));

                } catch (IOException e) {
                    // An IOException, such as a failed execute, leads to a redraw only, and only
                    // while the handler still has an activity.
                    ABELog.d(FeedFragmentHandler.TAG, "QueryGooglePlus", e);
                    if(feedHandler.getActivity() != null)
                        feedHandler.getActivity().runOnUiThread(new FeedIoErrorRunnable(this));
                }

            } catch (Exception e) {
                ABELog.d(FeedFragmentHandler.TAG, "QueryGooglePlus", e);

                if(feedHandler.getActivity() != null)
                    feedHandler.getActivity().runOnUiThread(new FeedErrorRunnable(this));
            }
        }
    }
}
