// Stand-in for the Baidu Navi SDK's com.baidu.nplatform.comapi.map.MapGLSurfaceView, the
// guidance map. A plain View: the stand-in draws no guidance map.
package com.baidu.nplatform.comapi.map;

import android.content.Context;
import android.view.View;

public class MapGLSurfaceView extends View {
	public MapGLSurfaceView(Context context) {
		super(context);
	}
}
