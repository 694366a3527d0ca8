/*
 * Publishes whether music is currently playing on this device as phone data. The constructor
 * stores the new object in a static field, which is the value `getInstance` returns. It also
 * registers a loader with `PhoneData`, keyed by the `MusicActiveSelector` class.
 */
package com.jalnetra.wearlibrary.apis;

import android.content.Context;
import android.media.AudioManager;

import com.jalnetra.util.ExecutionQueue;
import com.jalnetra.wearlibrary.phone.features.PhoneData;
import com.raldavio.runtime.ClassMetadata;
import com.raldavio.runtime.FieldMetadata;
import com.raldavio.runtime.MethodMetadata;

import java.io.Serializable;

@ClassMetadata(container = -1191208330571675552L, clazz = -1191208330571675552L, user = true)
public class AudioManagerApi {
	@ClassMetadata(container = -1990175320844139896L, clazz = -1990175320844139896L, user = true)
	public static class MusicActiveSelector implements Serializable {
		@MethodMetadata(method = -1067668396578586425L)
		public MusicActiveSelector() {
		}
	}

	@FieldMetadata(field = -1980502182593304528L)
	private Context context;
	@FieldMetadata(field = 3781952696992201600L)
	private static AudioManagerApi instance;

	@MethodMetadata(method = -3566748030737353995L)
	public static AudioManagerApi getInstance() {
		// This is null until `init` or the constructor has run, and each later construction
		// replaces the stored object.
		return instance;
	}

	@MethodMetadata(method = 3162482812046178299L)
	public static void init(Context context) {
		new AudioManagerApi(context);
	}

	@MethodMetadata(method = -56077638709901681L)
	public AudioManagerApi(final Context context) {
		instance = this;
		this.context = context;
		PhoneData.register(context, MusicActiveSelector.class, 0, 0, new ExecutionQueue(), new PhoneData.PhoneDataLoader<AudioManagerApi.MusicActiveSelector, Boolean>() {
			@Override
			@MethodMetadata(method = 182265158219366000L)
			public Boolean loadData(AudioManagerApi.MusicActiveSelector key, boolean isPhone) throws Exception {
				// The loader ignores both the key and `isPhone`. It reads the live music-active
				// flag from the system audio service each time it is invoked.
				return ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).isMusicActive();
			}
		});
	}
}
