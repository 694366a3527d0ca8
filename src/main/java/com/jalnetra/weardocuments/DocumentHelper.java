/*
 * Turns document metadata into display values: an icon by MIME type, a location label by account
 * type, page count text and a file size string.
 */
package com.jalnetra.weardocuments;

import android.content.Context;

public class DocumentHelper {
	public static int getIcon(DocumentsApiBase.Document document) {
		// Only the three Google Apps types get their own icon; every other MIME type uses the PDF
		// icon.
		switch (document.mimeType) {
			case "application/vnd.google-apps.spreadsheet":
				return R.drawable.sheets;
			case "application/vnd.google-apps.presentation":
				return R.drawable.slides;
			case "application/vnd.google-apps.document":
				return R.drawable.document;
			default:
				return R.drawable.pdf;
		}
	}

	public static String getLocationString(Context context, DocumentsApiBase.Document document) {
		// Any account type other than Drive, including unknown ones, is shown as phone.
		switch (document.accountType) {
			case DocumentsApiBase.TYPE_DRIVE:
				return context.getString(R.string.google_drive, document.account);
			case DocumentsApiBase.TYPE_PHONE:
			default:
				return context.getString(R.string.phone);
		}
	}

	public static String getPagesString(Context context, int pageCount) {
		if(pageCount == 1)
			return context.getString(R.string.one_page, 1);
		else
			return context.getString(R.string.many_pages, pageCount);
	}

	/**
	 * Decimal units with integer truncation: 999 gives "999 b", 123456 gives "123 kb", 1234567
	 * gives 12/10, so "1.2 mb"; sizes up to 499999 stay in kb.
	 */
	public static String getSizeString(Context context, long fileSize) {
		if(fileSize < 1000) {
			return fileSize + " b";
		}
		else if(fileSize < 500000) {
			return fileSize / 1000 + " kb";
		}
		else {
			return (float) (fileSize / 100000) / 10 + " mb";
		}
	}
}
