/*
 * Mutable data holder for one feed entry, made of styled text parts and an image URL.
 */
package com.jalvanex.abelib.model;

import android.text.Spanned;

public class FeedElement {

	public Spanned mContent, mTitle, mAttachmentTitle, mAttachmentContent;
	public String mImageUrl;

}
