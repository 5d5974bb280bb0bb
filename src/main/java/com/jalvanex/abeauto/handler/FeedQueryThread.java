package com.jalvanex.abeauto.handler;

import android.content.Context;
import android.text.Html;

import com.jalvanex.abelib.model.FeedElement;
import com.jalvanex.abelib.util.ABELog;
import com.jalvanex.abelib.util.CreditManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Fetches one page of up to five public activities, turns them into FeedElement objects and hands
 * them to the UI thread; on failure it only refreshes the adapter.
 */
final class FeedQueryThread extends Thread {

    final FeedFragmentHandler feedHandler;

    FeedQueryThread(FeedFragmentHandler feedHandler) {
        this.feedHandler = feedHandler;
    }

    @Override
    public final void run() {

        boolean hasContent = true;

        // Thread.interrupted() clears the flag, so each check uses up one interrupt.
        if (!Thread.interrupted()) {

            feedHandler.httpTransport = com.google.a.a.a.a.a.a_2.a();

            try {
                // Set up OAuth 2.0 to access Google+ with the account of the signed in user.
                ArrayList<String> scopes = new ArrayList<>();
                scopes.add("https://www.googleapis.com/auth/plus.login");
                scopes.add("https://www.googleapis.com/auth/plus.me");
                Context context = feedHandler.getApplicationContext();
                com.google.a.a.f.ak.a(scopes.iterator().hasNext());
                com.google.a.a.e.a.a.a.a.a_2 joiner = new com.google.a.a.f.ab(new com.google.a.a.e.a.a.a.a.a_2(" ")).a;
                Iterator<String> scopeIterator = scopes.iterator();
                String scope = "oauth2: " + joiner.a(new StringBuilder(), scopeIterator).toString();
                com.google.a.a.b.a.a.b.a.a_2 credential = new com.google.a.a.b.a.a.b.a.a_2(context, scope);
                // Needs a loaded user profile. If there is none, the exception lands in the outer
                // catch and FeedErrorRunnable is posted.
                String email = CreditManager.getInstance().getUserEntity().email;
                credential.e = credential.c.a(email);
                credential.d = credential.e == null ? null : email;

                com.google.a.b.a.d builder = new com.google.a.b.a.d(feedHandler.httpTransport, FeedFragmentHandler.jsonFactory, credential).a("ABEauto");

                feedHandler.plusClient = new com.google.a.b.a.a_2(builder);

                try {
                    com.google.a.b.a.a_2 plusClient = feedHandler.plusClient;
                    com.google.a.b.a.c_2 listActivities = new com.google.a.b.a.b_2(plusClient).a("GOOGLE_PLUS_PROFILE_ID", "public");

                    // Five items per page; the field list limits the response to the page token
                    // and the parts read below.
                    listActivities.maxResults = 5L;
                    listActivities.a("nextPageToken,items(id,url,object/content,object/attachments)");

                    // A null token asks for the first page. The returned token is stored for the
                    // next call, and FeedFragmentHandler compares it to avoid repeats.
                    listActivities.pageToken = feedHandler.nextPageToken;

                    com.google.a.a.c.u response = listActivities.c();
                    Class responseClass = listActivities.c;
                    int statusCode = response.c;
                    // HEAD requests and 1xx, 204 and 304 responses have no content to parse
                    if (response.e.h.equals("HEAD") || statusCode / 100 == 1 || statusCode == 204 || statusCode == 304) {
                        response.c();
                        hasContent = false;
                    }
                    com.google.a.b.a.a.s activityFeed = (com.google.a.b.a.a.s) (hasContent ? response.e.m_2.a(response.b(), response.f(), responseClass) : null);

                    feedHandler.nextPageToken = activityFeed.nextPageToken;

                    List<FeedElement> feeds = new ArrayList<>();

                    // a snapshot of information from G+ to generate the output.
                    for (com.google.a.b.a.a.b_2 activity : activityFeed.items) {

                        // Once interrupted, the remaining items are skipped, but the partial list
                        // is still posted.
                        if(!Thread.interrupted()) {
                            ABELog.d(FeedFragmentHandler.TAG, "QueryGooglePlus, activity title : " + activity.url);

                            FeedElement mFeedElement = new FeedElement();
                            mFeedElement.mTitle = Html.fromHtml("ABonEntendeur - Avertisseur de radars gratuit");

                            com.google.a.b.a.a.f obj = (com.google.a.b.a.a.f) activity.get("object");

                            if (obj.content != null)
                                mFeedElement.mContent = Html.fromHtml(obj.content);

                            com.google.a.b.a.a.i attach;

                            List<com.google.a.b.a.a.i> attachms = obj.attachments;
                            if (attachms != null && attachms.size() > 0) {

                                attach = attachms.get(0);

                                // Only the first attachment is read. Its title and text are used
                                // only when the post has no text of its own, though its image is
                                // always taken.
                                if (mFeedElement.mContent == null) {

                                    if (attach.displayName != null)
                                        mFeedElement.mAttachmentTitle = Html.fromHtml(attach.displayName);
                                    if (attach.content != null)
                                        mFeedElement.mAttachmentContent = Html.fromHtml(attach.content);
                                }

                                com.google.a.b.a.a.k image = attach.fullImage;
                                if (image != null)
                                    mFeedElement.mImageUrl = image.url;
                            }

                            feeds.add(mFeedElement);
                        }
                    }

                    // Adapter data must change on the UI thread, so the list is handed over
                    // through runOnUiThread.
                    feedHandler.getActivity().runOnUiThread(new FeedAddRunnable(this, feeds));

                } catch (IOException e) {
                    ABELog.d(FeedFragmentHandler.TAG, "QueryGooglePlus", e);
                    // Nothing is posted when the activity is gone.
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
