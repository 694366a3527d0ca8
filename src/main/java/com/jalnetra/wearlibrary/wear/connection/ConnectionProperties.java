/*
 * Holds one public string constant, a capability name, for the connection package. The class keeps
 * no instance state and only registers itself with the runtime when it is first initialized.
 */
package com.jalnetra.wearlibrary.wear.connection;

import com.raldavio.runtime.ClassMetadata;
import com.raldavio.runtime.FieldMetadata;
import com.raldavio.runtime.MethodMetadata;
import com.raldavio.runtime.RT;

@ClassMetadata(user = true, clazz = 7642397085831465828L, container = 7642397085831465828L)
public class ConnectionProperties
{
    public static final @FieldMetadata(field = -398190360106192125L) String OTHER_CAPABILITY = "jalnetra_phone";
    
    public @MethodMetadata(method = 2605251172927450011L) ConnectionProperties()
    {
        super();
    }
    
    static
    {
        RT.onClassInit(ConnectionProperties.class);
    }
}
