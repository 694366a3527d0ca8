/*
 * Publishes the current clipboard text as phone data. The constructor stores itself as the object
 * that `getInstance` returns. It then registers a loader with `PhoneData` keyed by the
 * `PhoneClipboardTextSelector` class, passing null where the audio registration passes an
 * execution queue.
 */
package com.jalnetra.wearlibrary.apis;

import android.content.ClipboardManager;
import android.content.Context;

import com.jalnetra.wearlibrary.phone.features.PhoneData;
import com.raldavio.runtime.ClassMetadata;
import com.raldavio.runtime.FieldMetadata;
import com.raldavio.runtime.MethodMetadata;

import java.io.Serializable;

@ClassMetadata(container = -1205072564009558685L, clazz = -1205072564009558685L, user = true)
public class ClipboardApi {
	@ClassMetadata(container = 4449808724478994095L, clazz = 4449808724478994095L, user = true)
	public static class PhoneClipboardTextSelector implements Serializable {
		@MethodMetadata(method = -1398669027838412755L)
		public PhoneClipboardTextSelector() {
		}
	}

	@FieldMetadata(field = -2265351965992244045L)
	private Context context;
	@FieldMetadata(field = -1564347134440884573L)
	private static ClipboardApi instance;

	@MethodMetadata(method = -3092972645503264248L)
	public static ClipboardApi getInstance() {
		// This is null until `init` or the constructor has run.
		return instance;
	}

	@MethodMetadata(method = -1809794015573456880L)
	public static void init(Context context) {
		new ClipboardApi(context);
	}

	@MethodMetadata(method = -392935446958066092L)
	public ClipboardApi(final Context context) {
		instance = this;
		this.context = context;
		PhoneData.register(context, PhoneClipboardTextSelector.class, 0, 0, null, new PhoneData.PhoneDataLoader<ClipboardApi.PhoneClipboardTextSelector, String>() {
			@Override
			@MethodMetadata(method = -439156509884758307L)
			public String loadData(ClipboardApi.PhoneClipboardTextSelector key, boolean isPhone) throws Exception {
				CharSequence chars = ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).getText();
				// `getText` yields null when the clipboard holds no text, so the loader returns ""
				// in that case and never returns null.
				return chars != null ? chars.toString() : "";
			}
		});
	}
}
