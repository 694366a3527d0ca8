/*
 * Registers a watch complication whose content comes from the base provider service, keyed by the
 * identifier returned here.
 */
package com.jalnetra.weardocuments;

import com.jalnetra.wearlibrary.wear.complications.ComplicationProviderServiceBase;
import com.raldavio.runtime.ClassMetadata;
import com.raldavio.runtime.MethodMetadata;
import com.raldavio.runtime.RT;

@ClassMetadata(clazz=1493918851641587465L, container=1493918851641587465L, user=true)
public class DocumentsComplication extends ComplicationProviderServiceBase {
	static {RT.onClassInit(DocumentsComplication.class);}

	@MethodMetadata(method=-1406766005194130136L)
    @Override
    protected String getComplication()
    {
        // Fixed identifier passed to the base class to say which complication this service
        // supplies.
        return "DOCUMENTS_COMPLICATION";
    }
}
