/*
 * Carries any Serializable object in an Intent by Java-serializing it to a byte array extra and
 * deserializing it back on read.
 */
package com.jalnetra.util;

import android.content.Intent;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * to use, put to Intent:
 *    IntentHelper.putExtra(intent, "my object extra key", myObjectInstance);
 *    
 * then get it on the receiving side:
 *    (MyObject) IntentHelper.getObject(intent, "my object extra key");
 */
public class IntentHelper {
	public static Object getObject(Intent intent, String extra) {
		if (intent == null)
			return null;
		// Yields null for a null intent, an absent extra, or bytes that fail to deserialize, since
		// toObject catches any Exception.
		return toObject(intent.getByteArrayExtra(extra));
	}

	public static void putExtra(Intent intent, String extra, Serializable o) {
		intent.putExtra(extra, toByteArray(o));
	}

	private static Object toObject(byte[] objectAsBytes) {
		Object o = null;
		if (objectAsBytes != null) {
			try {
				ByteArrayInputStream bais = new ByteArrayInputStream(objectAsBytes);				
				ObjectInputStream ois = new ObjectInputStream(bais);
				o = ois.readObject();
			} catch (Exception e) {}
		}
		return o;		
	}
	
	/**
	 * The result is a byte array; serialization failures, such as a non-serializable field,
	 * surface as IllegalArgumentException to the putExtra caller.
	 */
	private static Serializable toByteArray(Serializable obj) { 
        try { 
        	ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(baos); 
            oos.writeObject(obj); 
            oos.close(); 
            return baos.toByteArray(); 
        } catch(Exception e) {
            throw new IllegalArgumentException(e);
        }
    } 
}
