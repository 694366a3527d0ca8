/*
 * Holds one shared constant naming a capability string used by the connection layer. The class
 * itself has no state, and its constructor does nothing.
 */
package com.jalnetra.wearlibrary.phone.connection;

import com.raldavio.runtime.ClassMetadata;
import com.raldavio.runtime.FieldMetadata;
import com.raldavio.runtime.MethodMetadata;

@ClassMetadata(container = 22246276905321721L, clazz = 22246276905321721L, user = true)
public class ConnectionProperties {
	@FieldMetadata(field = 1468419137052163712L)
	public static final String OTHER_CAPABILITY = "jalnetra_wear";
	
	@MethodMetadata(method = -2992092679707221200L)
	public ConnectionProperties() {
	}
}
