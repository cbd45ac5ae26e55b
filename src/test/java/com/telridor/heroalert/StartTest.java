/*
 * Checks what launch leaves behind: the engine view comes first in the content view with
 * main.group on top of it, billing was asked once whether in-app items are supported, and
 * destroying the activity unbinds the billing connection.
 */
package com.telridor.heroalert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;

import java.util.List;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;

public class StartTest extends GameTest {

    @Test
    public void startShowsTheEngineAndTheOverlayAndBindsBilling() {
        ViewGroup content = main.findViewById(android.R.id.content);
        assertSame(Cocos2dxGLSurfaceView.getInstance(), content.getChildAt(0));
        assertSame(main.group, content.getChildAt(1));
        assertEquals(List.of("isBillingSupported com.telridor.heroalert inapp"), billing.calls);

        // Goes through pause and stop before destroy, in the order Android uses.
        controller.pause().stop().destroy();
        assertTrue(shadowOf(main.getApplication()).getUnboundServiceConnections().contains(main.mServiceConn));
    }
}
