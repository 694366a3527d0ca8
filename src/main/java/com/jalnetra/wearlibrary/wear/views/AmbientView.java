/*
 * Callbacks a view receives when the watch enters, updates or leaves ambient mode, which
 * ActivityDrawer passes on to its content.
 */
package com.jalnetra.wearlibrary.wear.views;

import android.os.Bundle;

import com.raldavio.runtime.ClassMetadata;
import com.raldavio.runtime.MethodMetadata;

@ClassMetadata(clazz = -2974228679235617964L, container = -2974228679235617964L, user = true)
public interface AmbientView
{
    @MethodMetadata(method = -539694729605024709L)
    void onEnterAmbient(Bundle ambientDetails);
    @MethodMetadata(method = 543251436307356595L)
    void onExitAmbient();
    @MethodMetadata(method = 3682705499239065600L)
    void onUpdateAmbient();
}
