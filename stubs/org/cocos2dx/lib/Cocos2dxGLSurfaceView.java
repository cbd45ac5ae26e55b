package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.KeyEvent;

/**
 * Stand-in for the Cocos2d-x engine's view (the engine and its renderer can't be had here): it
 * keeps its instance and prints each key that it is handed, as the engine would pass it on.
 */
public class Cocos2dxGLSurfaceView extends GLSurfaceView {

    private static Cocos2dxGLSurfaceView instance;

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
        instance = this;
    }

    public static Cocos2dxGLSurfaceView getInstance() {
        return instance;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        System.out.println("Cocos2dxGLSurfaceView.onKeyDown " + keyCode);
        // Every key is claimed here, whereas the engine's view claims only back and menu.
        return true;
    }
}
